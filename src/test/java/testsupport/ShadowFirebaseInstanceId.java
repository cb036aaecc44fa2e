package testsupport;

import com.google.firebase.iid.FirebaseInstanceId;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/** The push service's instance id, which hands the app the token that a test gives it. */
@Implements(FirebaseInstanceId.class)
public class ShadowFirebaseInstanceId {
	public static String token;

	@Implementation
	protected static FirebaseInstanceId getInstance() {
		return Shadow.newInstanceOf(FirebaseInstanceId.class);
	}

	@Implementation
	protected String getToken() {
		return token;
	}
}
