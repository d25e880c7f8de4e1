/*
 * Declares no fields, so an instance carries no request data.
 */
package com.taltevo.rest.activity;

public class GetActivityVideoInfoCommand {
}
