package com.gardanex.facecloud;

/**
 * Holder of the camera permission callback that CameraActivity implements.
 */
public class HanvonfaceRecView {
	public interface ICameraPermissionCheck {
		void checkListener();
	}
}
