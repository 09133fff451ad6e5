/*
 * Plain data holder for five cell identity integers, with public fields and no logic.
 */
package com.z012.single.cobub.objects;

public class SCell {
    public int MCC;
    public int MNC;
    public int MCCMNC;
    public int LAC;
    public int CID;

    public SCell() {
    }

}
