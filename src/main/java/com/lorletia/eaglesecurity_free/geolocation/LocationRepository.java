/*
 * Asks several location providers about one cell and collects their answers into that cell.
 * fetchLocations wraps the loop in a Single, so nothing is queried until subscription, and the
 * network calls run on whichever scheduler the subscriber chooses.
 */
package com.lorletia.eaglesecurity_free.geolocation;

import android.content.Context;

import com.lorletia.eaglesecurity_free.security.cell.tower.Cell;
import com.lorletia.eaglesecurity_free.security.location.model.LocationEstimate;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.util.LinkedList;
import java.util.List;

public class LocationRepository {

    /*
     * Location providers, queried in order
     */
    private List<LocationProvider> handlers = new LinkedList<>();

    public LocationRepository(Context c) {
        handlers.add(new ApiLocationSource());
        handlers.add(new YandexLocationProvider());
        handlers.add(new UnwiredLabsLocationProvider());
    }

    /*
     * Asks every provider to locate the cell, adds each estimate found,
     * then marks the cell as located and emits it.
     */
    public Single<Cell> fetchLocations(final Cell initial) {
        return Single.create(new SingleOnSubscribe<Cell>() {
            @Override
            public void subscribe(SingleEmitter<Cell> emitter) {
                try {
                    // The cell passed in is updated in place, not copied, so the caller's object
                    // receives the estimates.
                    Cell cell = initial;

                    for (LocationProvider provider : handlers) {
                        LocationEstimate info = provider.locate(cell);

                        if (info != null) {
                            cell.addLocation(info);
                        }
                    }

                    // Set even when no provider returned an estimate, so located means the
                    // providers were asked, not that one answered.
                    cell.setLocated(true);
                    emitter.onSuccess(cell);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
