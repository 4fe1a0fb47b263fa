package com.allara.trailutils.googlemap;

import com.allara.trailutils.placemark.PlacemarkManager;
import com.google.android.gms.maps.GoogleMap;

/**
 * Forwards lifecycle events to the PlacemarkManager and refreshes map contents whenever the camera
 * comes to rest.
 */
public abstract class MapFragment extends com.allara.maputils.MapFragment implements GoogleMap.OnCameraMoveStartedListener, GoogleMap.OnCameraIdleListener {

    /**
     * Для работы с отображением маркеров на карте
     */
    protected PlacemarkManager placemarkManager;

    @Override
    public void onResume() {
        super.onResume();

        // Posts updateMap through the event manager on resume, so the visible area is refreshed
        // after returning to the screen.
        getEventManager().postEvent(TAG_MAP, this::updateMap);
        // Передаем событие менеджеру меток
        if (placemarkManager != null)
            placemarkManager.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Передаем событие менеджеру меток
        if (placemarkManager != null)
            placemarkManager.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Передаем событие менеджеру меток
        if (placemarkManager != null)
            placemarkManager.onDestroy();
    }

    @Override
    protected void setupMap(GoogleMap map) {
        super.setupMap(map);

        // The manager exists only after setupMap has run, so the lifecycle callbacks check it for
        // null until then.
        placemarkManager = new PlacemarkManager(requireContext(), map);
        map.setOnCameraMoveStartedListener(this);
        map.setOnCameraIdleListener(this);

        if (isLegendRequired())
            setUpLegend();
    }

    /**
     * Возвращает placemarkManager для работы с обьектами на карте
     *
     * @return
     */
    public PlacemarkManager getPlacemarkManager() {
        return placemarkManager;
    }

    @Override
    public void onCameraMoveStarted(int reason) {
        // Gestures and API animations notify the listener. Camera moves started by the app's own
        // animations are ignored.
        if (reason != GoogleMap.OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION && getListener(MapMoveEventListener.class) != null) {
            getListener(MapMoveEventListener.class).onMapMoveEvent();
        }
    }

    @Override
    public void onCameraIdle() {
        // The refresh happens once movement ends, not while the camera is moving.
        updateMap();
    }

    /**
     * Обновляет данные на карте во вьюпорте
     */
    public void updateMap() {
    }

    /**
     * Возвращает true, есть требуется отображение контролов по легенде данных на карте
     *
     * @return
     */
    protected boolean isLegendRequired() {
        // Defaults to true. Override it to return false and skip setUpLegend in setupMap.
        return true;
    }

    protected abstract void setUpLegend();

}
