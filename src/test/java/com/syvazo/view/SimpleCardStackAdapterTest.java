/*
 * Checks under Robolectric that SimpleCardStackAdapter binds each CardModel's title, description
 * and drawable into one card view and recycles a view passed back to it. Two cards are added; the
 * first is built from scratch, and that same view is then handed in for the second position.
 */
package com.syvazo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvazo.R;
import com.syvazo.model.CardModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SimpleCardStackAdapterTest {

    @Test
    public void rendersEachCardIntoStdCardInnerAndReusesRecycledView() {
        Context context = RuntimeEnvironment.getApplication();
        ColorDrawable red = new ColorDrawable(0xffff0000);
        SimpleCardStackAdapter adapter = new SimpleCardStackAdapter(context);
        adapter.add(new CardModel("Milonga", "Friday night", red));
        adapter.add(new CardModel("Practica", "Sunday", new ColorDrawable(0xff0000ff)));
        FrameLayout parent = new FrameLayout(context);

        // A null convertView makes the adapter build a new card view.
        View first = adapter.getView(0, null, parent);
        assertEquals(2, adapter.getCount());
        assertEquals("Milonga", ((TextView) first.findViewById(R.id.title)).getText().toString());
        assertEquals("Friday night", ((TextView) first.findViewById(R.id.description)).getText().toString());
        // assertSame rather than equality: the card must show the very drawable object given to
        // the model.
        assertSame(red, ((ImageView) first.findViewById(R.id.image)).getDrawable());

        View second = adapter.getView(1, first, parent);
        // The recycled view comes back as the same object, refilled with the second card's text.
        assertSame(first, second);
        assertEquals("Practica", ((TextView) second.findViewById(R.id.title)).getText().toString());
        assertEquals("Sunday", ((TextView) second.findViewById(R.id.description)).getText().toString());
    }
}
