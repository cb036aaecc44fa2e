package base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Common base of the app's activities; MenuActivity uses the activity-result API through it.
 */
public class BaseActivity extends AppCompatActivity {
}
