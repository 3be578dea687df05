package ren.solid.skinloader.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Stand-in for ren.solid.skinloader (SkinBaseActivity): the base activity of the skin (theme
 * switching) framework. No skin packages are loaded here, so the activity keeps the app's own
 * theme and behaves as a plain AppCompatActivity.
 */
public class SkinBaseActivity extends AppCompatActivity {
}
