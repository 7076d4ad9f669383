/*
 * Declares the keys, value types and defaults of the app's stored settings: city, address, a
 * coordinate pair, the details of one alarm station and line, and an alarm on/off flag. Each
 * method name is the storage key used by Prefs_, and an unset value reads as the empty string, 0
 * or false.
 */
package com.dratatix.dl.zhidabus.util;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.DefaultLong;
import org.androidannotations.annotations.sharedpreferences.DefaultString;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

/**
 * UNIQUE scope gives one preferences file named after the interface, shared by every screen.
 */
@SharedPref(SharedPref.Scope.UNIQUE)

public interface Prefs {

    //TODO 当前城市
    @DefaultString("")
    String city();

    //TODO 当前地址
    @DefaultString("")
    String address();

    //TODO 经度
    @DefaultLong(0)
    long lonitude();

    //TODO 纬度
    @DefaultLong(0)
    long latitude();

    //TODO 预警站点和线路信息
    @DefaultString("")
    String alarmStation();
    @DefaultString("")
    String alarmUuid();
    @DefaultString("")
    String alarmLine();
    @DefaultString("")
    String alarmDir();
    /**
     * Coordinates are stored as long, like the current-position pair above, and default to 0.
     */
    @DefaultLong(0)
    long alarmLatitude();
    @DefaultLong(0)
    long alarmLongitude();
    @DefaultString("")
    String alarmBdid();
    @DefaultBoolean(false)
    boolean isAlarm();


}
