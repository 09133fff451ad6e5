package com.z012.single.z012v3.UIView.UIViewControl;

/**
 * @file com.z012.single.z012v3.UIView.UIViewControl.AccessTokenKeeper.java
 */
public class AccessTokenKeeper {
}
