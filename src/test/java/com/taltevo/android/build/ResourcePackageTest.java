/*
 * Checks that the numeric app_name id held in com.android.taltevo.compat.R equals the one in the
 * app's R and resolves to the text Officeasy.
 */
package com.taltevo.android.build;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcePackageTest {
    /** The numeric id that the code holds (com.android.taltevo.compat.R) resolves in the resources aapt made. */
    @Test
    public void numericIdsInTheCodeResolveInTheResourcePackage() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(com.taltevo.android.R.string.app_name, com.android.taltevo.compat.R.string.app_name);
        assertEquals("Officeasy", context.getString(com.android.taltevo.compat.R.string.app_name));
    }
}
