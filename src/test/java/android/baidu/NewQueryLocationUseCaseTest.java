package android.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.common.BackendTestCase;
import android.common.util.SharedPreferencesUtils;

import java.util.List;

import org.junit.Test;

/** Places near a position, from the geocoder's full URL as the post screens call it. */
public class NewQueryLocationUseCaseTest extends BackendTestCase {

	private static final String URL = "http://api.map.baidu.com/geocoder/v2/?ak=YOUR_BAIDU_AK&callback=renderReverse&location=";

	// E14: the places within 2 km, nearest first; the city and address of the nearest are kept.
	@Test
	public void nearbyPlacesNearestFirst() {
		List<NewLocationDetailDtos> places = new NewQueryLocationUseCase().getData(URL + "23.1300,113.2640&output=json&pois=1");

		assertEquals(4, places.size());
		assertEquals("人民公园", places.get(0).getName());
		assertEquals("中山六路", places.get(0).getAddr());
		assertEquals("广州市", SharedPreferencesUtils.loadPreference("city"));
		assertEquals("广东省广州市越秀区中山六路", SharedPreferencesUtils.loadPreference("formatted_address"));
	}

	// E14: far from every place there is nothing to pick, and a position that is none gives nothing.
	@Test
	public void noPlacesFarAwayOrForNoPosition() {
		assertTrue(new NewQueryLocationUseCase().getData(URL + "39.9042,116.4074&output=json&pois=1").isEmpty());
		assertTrue(new NewQueryLocationUseCase().getData(URL + "north&output=json&pois=1").isEmpty());
	}
}
