/*
 * Declares an empty activity whose behaviour all comes from z012BaseActivity.
 */
package com.z012.single.actvity;

import z012lib.z012RunTime.z012BaseActivity;

public class Test5Activity extends z012BaseActivity {
}
