package com.taltevo.android.tools;
