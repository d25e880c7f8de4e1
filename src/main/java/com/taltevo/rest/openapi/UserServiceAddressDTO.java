/*
 * Declares no fields or methods; an instance holds nothing.
 */
package com.taltevo.rest.openapi;

public class UserServiceAddressDTO {
}
