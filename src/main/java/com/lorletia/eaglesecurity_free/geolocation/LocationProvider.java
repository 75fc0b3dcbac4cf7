/*
 * Contract for turning one observed cell into a location estimate, implemented by the lookup
 * services below.
 */
package com.lorletia.eaglesecurity_free.geolocation;

import com.lorletia.eaglesecurity_free.security.cell.tower.Cell;
import com.lorletia.eaglesecurity_free.security.location.model.LocationEstimate;

public interface LocationProvider {
    LocationEstimate locate(Cell cell);
}
