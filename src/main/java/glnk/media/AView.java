/*
 * Custom View that passes its canvas to an attached AViewRenderer on each draw. The renderer
 * registers itself through setAViewRender, and renderVersion records which setter ran last.
 */
package glnk.media;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

public class AView extends View {
	private AViewRenderer renderer = null;
	private AViewRenderer2 renderer2 = null;
	private int renderVersion = 1;

	public AView(Context context) {
		super(context);
	}
	
	void setAViewRender(AViewRenderer render)
	{
		renderer = render;
		renderVersion = 1;
	}
	
	void setAViewRender2(AViewRenderer2 render)
	{
		renderVersion = 2;
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if( renderer != null ) {
			renderer.onRender(canvas);
		}
		
		if( renderer2 != null ) {
			throw new NullPointerException();
		}
	}
}
