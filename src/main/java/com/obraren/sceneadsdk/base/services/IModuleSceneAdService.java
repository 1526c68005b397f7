/*
 * Service interface that gives SDK modules the host Application.
 */
package com.obraren.sceneadsdk.base.services;

import android.app.Application;

public interface IModuleSceneAdService {

    Application getApplication();

}
