package com.lorletia.eaglesecurity_free.activity;

import androidx.appcompat.app.AppCompatActivity;

public class SubscriptionActivity extends AppCompatActivity {
}
