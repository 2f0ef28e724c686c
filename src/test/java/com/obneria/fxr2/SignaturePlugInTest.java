/*
 * Gives the package two signatures and checks that the plug-in answers from the first one only. It
 * then removes the package and checks the empty answers: hash 0, an empty string and null bytes.
 */
package com.obneria.fxr2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignaturePlugInTest {

    @Test
    public void answersFromTheFirstSignatureOrNothingWithoutThePackage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        PackageManager pm = activity.getPackageManager();
        Signature first = new Signature(new byte[] {0x0a, 0x1b, 0x2c});
        shadowOf(pm).getInternalMutablePackageInfo(activity.getPackageName()).signatures =
                new Signature[] {first, new Signature(new byte[] {0x7f})};

        // The plug-in is made once and used both before and after the package is removed, so the
        // changed answers show that it looks the package up on every call.
        SignaturePlugIn plugIn = new SignaturePlugIn();
        assertEquals(first.hashCode(), plugIn.getAndroidSignatureHashCode());
        assertEquals("0a1b2c", plugIn.getAndroidSignatureString());
        assertArrayEquals(new byte[] {0x0a, 0x1b, 0x2c}, plugIn.getAndroidSignatureBytes());

        shadowOf(pm).removePackage(activity.getPackageName());
        assertEquals(0, plugIn.getAndroidSignatureHashCode());
        assertEquals("", plugIn.getAndroidSignatureString());
        assertNull(plugIn.getAndroidSignatureBytes());
    }
}
