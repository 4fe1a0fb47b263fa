/*
 * Turns a rotation-vector sensor event into azimuth, pitch and roll that follow the current screen
 * rotation. The two factory methods supply arrays of the sizes that remapOrientation fills.
 */
package com.allara.maputils.utils;

import android.content.Context;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.view.Surface;
import android.view.WindowManager;

public class MapUtils{

    protected  MapUtils() {}

    /**
     * Rmat must hold 9 or 16 floats and orientation at least 3; both are filled in place,
     * orientation with azimuth, pitch and roll in radians.
     */
    public static void remapOrientation(Context context, SensorEvent event, float[] Rmat, float[] orientation){
        // The display rotation decides which device axes become the X and Y axes, so the angles
        // follow the screen rather than the sensor.
        int rotation = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        SensorManager.getRotationMatrixFromVector(Rmat, event.values);
        // event.values contains the components of the rotation vector in the sensor's coordinate system.

        switch (rotation){

            // The default case covers the natural orientation.
            case Surface.ROTATION_90 : SensorManager.remapCoordinateSystem(Rmat, SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X, Rmat);
                break;
            case Surface.ROTATION_180 : SensorManager.remapCoordinateSystem(Rmat, SensorManager.AXIS_MINUS_X, SensorManager.AXIS_MINUS_Y, Rmat);
                break;
            case Surface.ROTATION_270: SensorManager.remapCoordinateSystem(Rmat, SensorManager.AXIS_MINUS_Y, SensorManager.AXIS_X, Rmat);
                break;
            default:SensorManager.remapCoordinateSystem(Rmat, SensorManager.AXIS_X, SensorManager.AXIS_Y, Rmat);
                break;
        }

        SensorManager.getOrientation(Rmat, orientation);
    }

    /**
     * Sized for the three angles that getOrientation writes.
     */
    public static float[] getSensorValues(){

        return new float[3];

    }

    /**
     * 16 entries give the 4x4 form, which getRotationMatrixFromVector accepts as well as the 3x3
     * form.
     */
    public static float[] getSensorRotationMatrix(){

        return new float[16];

    }

}
