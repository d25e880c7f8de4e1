/*
 * Empty command type: no fields, so it carries no data.
 */
package com.taltevo.rest.forum;

public class ForwardTopicCommand {
}
