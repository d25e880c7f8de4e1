/*
 * Extends RestResponseBase and adds nothing of its own.
 */
package com.taltevo.rest.activity;

import com.taltevo.rest.RestResponseBase;

public class GetVideoCapabilityRestResponse extends RestResponseBase {
}
