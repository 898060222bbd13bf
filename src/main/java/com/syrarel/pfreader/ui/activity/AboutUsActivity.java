/*
 * Bare AppCompatActivity subclass that adds nothing to the platform screen.
 */
package com.syrarel.pfreader.ui.activity;

import androidx.appcompat.app.AppCompatActivity;

public class AboutUsActivity extends AppCompatActivity {
}
