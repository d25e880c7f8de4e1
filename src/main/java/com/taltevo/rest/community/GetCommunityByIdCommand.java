/*
 * Declares no fields, so an instance carries no request data.
 */
package com.taltevo.rest.community;

public class GetCommunityByIdCommand {
}
