package com.taltevo.android.core.router.routerimpl.internal;

/**
 * 系统类Router
 */
public class InternalRouter {
}
