package com.taltevo.android.vendor.main;
