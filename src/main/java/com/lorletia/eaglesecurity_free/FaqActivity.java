package com.lorletia.eaglesecurity_free;

import androidx.appcompat.app.AppCompatActivity;

public class FaqActivity extends AppCompatActivity {
}
