/*
 * Envelope with no payload field of its own, only the inherited errorCode and errorDescription.
 */
package com.taltevo.rest.aclink;

import com.taltevo.rest.RestResponseBase;

public class CreateAclinkLogRestResponse extends RestResponseBase {
}
