/*
 * Empty marker response type, tagged with a Name annotation that carries the same string as its
 * class name.
 */
package com.taltevo.rest.user;

import com.taltevo.util.Name;

@Name("RegistedOkResponse")
public class RegistedOkResponse {
}
