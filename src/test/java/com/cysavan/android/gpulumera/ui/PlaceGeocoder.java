package com.cysavan.android.gpulumera.ui;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Test geocoder for the dialog's place row: it answers each lookup with a place named after the
 * coordinates that it was given.
 */
@Implements(Geocoder.class)
public class PlaceGeocoder {
	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
		Address address = new Address(Locale.US);
		address.setAddressLine(0, String.format(Locale.US, "Place %.2f %.2f", latitude, longitude));
		return Collections.singletonList(address);
	}
}
