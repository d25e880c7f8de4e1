/*
 * No members are declared, so instances carry no state.
 */
package com.taltevo.rest.officecubicle;

public class OfficeSpaceDTO {
}
