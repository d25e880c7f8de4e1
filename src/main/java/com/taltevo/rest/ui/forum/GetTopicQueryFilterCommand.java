/*
 * Declares no fields, so an instance carries no request parameters.
 */
package com.taltevo.rest.ui.forum;

public class GetTopicQueryFilterCommand {
}
