package com.taltevo.android.modual.address;

/**
 * Where the user stands with home addresses: none claimed, one usable (or a company), only claims
 * waiting for approval, or several usable ones.
 */
public enum AddressStatus {
    NONE, PRIMARY, WAITING_FOR_APPROVAL, MULTI
}
