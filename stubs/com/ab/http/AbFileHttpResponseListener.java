// Stand-in for the AndBase library (com.ab.http.AbFileHttpResponseListener): the project names this type only
// in AbHttpUtil's signatures, so it adds nothing to the base listener.
package com.ab.http;

public class AbFileHttpResponseListener extends AbHttpResponseListener {
}
