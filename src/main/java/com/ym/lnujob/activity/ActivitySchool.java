/*
 * Empty FragmentActivity subclass with no behavior of its own.
 */
package com.ym.lnujob.activity;

import android.support.v4.app.FragmentActivity;

public class ActivitySchool extends FragmentActivity{
}
