// Stand-in for Google Play services' ConnectionResult: what a failed connection hands on.
package com.google.android.gms.common;

/**
 * Carries no error code or resolution, unlike Play services' ConnectionResult.
 */
public class ConnectionResult
{
}
