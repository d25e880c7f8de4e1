/*
 * No fields or methods are declared, so instances carry nothing.
 */
package com.taltevo.rest.news;

public class CreateNewsResponse {
}
