/*
 * Adds nothing to RestResponseBase and carries no response payload of its own.
 */
package com.taltevo.rest.hotTag;

import com.taltevo.rest.RestResponseBase;

public class SetHotTagRestResponse extends RestResponseBase {
}
