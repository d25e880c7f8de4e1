/*
 * Payload type without fields, so it carries no tag data.
 */
package com.taltevo.rest.hotTag;

public class SetHotTagCommand {
}
