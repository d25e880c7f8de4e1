package com.taltevo.android.vendor.modual.punch.adapter;

class PunchDateAttendAdapter$1 { }
