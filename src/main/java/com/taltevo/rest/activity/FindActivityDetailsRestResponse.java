package com.taltevo.rest.activity;

import com.taltevo.rest.RestResponseBase;

public class FindActivityDetailsRestResponse extends RestResponseBase {
}
