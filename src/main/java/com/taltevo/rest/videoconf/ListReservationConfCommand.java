/*
 * Declares no fields or methods, so instances carry no data.
 */
package com.taltevo.rest.videoconf;

public class ListReservationConfCommand {
}
