/*
 * Checks that starting the app alone has already initialised the SDK. The same Application object
 * must be the one the SDK and the application proxy keep. SceneAdParams must carry the host,
 * product id, channel, app key and debug flag read from the app's resources.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.obraren.sceneadsdk.adcore.core.SceneAdParams;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;
import com.obraren.sceneadsdk.base.BaseApplicationProxy;
import com.obraren.sceneadsdk.base.services.IModuleSceneAdService;
import com.obraren.sceneadsdk.base.services.IUserService;
import com.obraren.sceneadsdk.base.services.ModuleService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerApplicationTest {

    @Test
    public void appStartInitialisesTheSdkFromTheSettings() {
        // The test does no setup: Robolectric creates the application and runs its onCreate before
        // the test begins.
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof UnityPlayerApplication);
        assertSame(app, UnityPlayerApplication.GetApplication());

        assertTrue(SceneAdSdk.hasSdkInit());
        assertSame(app, SceneAdSdk.getApplication());
        assertSame(app, BaseApplicationProxy.getContext());
        SceneAdParams params = SceneAdSdk.getParams();
        assertEquals(app.getString(R.string.host), params.getCustomHost());
        assertEquals(app.getString(R.string.prdid), params.getPrdid());
        assertEquals(app.getString(R.string.channel), params.getChannel());
        assertEquals(app.getString(R.string.is_AppKey), params.getIronSourceAppKey());
        // The isOpenLog boolean resource decides the debug flag.
        assertEquals(app.getResources().getBoolean(R.bool.isOpenLog), params.isDebug());
        assertSame(app, ModuleService.getService(IModuleSceneAdService.class).getApplication());
        // The user service is registered at startup as well.
        assertNotNull(ModuleService.getService(IUserService.class));
    }
}
