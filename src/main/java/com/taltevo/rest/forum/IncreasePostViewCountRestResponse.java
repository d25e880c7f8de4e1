package com.taltevo.rest.forum;

import com.taltevo.rest.RestResponseBase;

/**
 * Adds nothing to RestResponseBase, so only its inherited fields are returned.
 */
public class IncreasePostViewCountRestResponse extends RestResponseBase {
}
