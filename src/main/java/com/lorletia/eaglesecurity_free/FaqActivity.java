/*
 * Fetches the FAQ entries on an IO thread. Back on the main thread, it appends to faqList, for
 * each entry, a bold question followed by a plain answer. The language is fixed once at creation:
 * Russian when the hint locale code is "ru", English otherwise. A failure is only logged, and the
 * list stays empty.
 */
package com.lorletia.eaglesecurity_free;

import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorletia.eaglesecurity_free.geolocation.ServerApiClient;
import com.lorletia.eaglesecurity_free.util.hints.HintManager;
import com.lorletia.eaglesecurity_free.util.model.LocalizedText;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Questions and answers from the app server's /api/faq, in the language of the hints.
 */
public class FaqActivity extends AppCompatActivity {
    /**
     * Kept so that onDestroy can cancel the load and the result never reaches a destroyed screen.
     */
    Disposable loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        LinearLayout list = findViewById(R.id.faqList);
        boolean ru = HintManager.getLocaleCode(this).equals("ru");
        loading = Single.fromCallable(() -> new ServerApiClient().fetchFaqs())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(faqs -> {
                    for (LocalizedText faq : faqs) {
                        addText(list, ru ? faq.getKeyRu() : faq.getKeyEn()).setTypeface(null, Typeface.BOLD);
                        addText(list, ru ? faq.getDescriptionRu() : faq.getDescriptionEn());
                    }
                }, DebugLog::e);
    }

    private TextView addText(LinearLayout list, String text) {
        TextView view = new TextView(this);
        view.setText(text);
        // setPadding takes pixels, not dp.
        view.setPadding(0, 8, 0, 8);
        list.addView(view);
        return view;
    }

    @Override
    protected void onDestroy() {
        loading.dispose();
        super.onDestroy();
    }
}
