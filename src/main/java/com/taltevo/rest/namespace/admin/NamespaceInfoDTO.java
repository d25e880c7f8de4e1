/*
 * Declares no fields or methods, so an instance holds no data.
 */
package com.taltevo.rest.namespace.admin;

public class NamespaceInfoDTO {
}
