/*
 * Test launcher: tapping the video view opens PreQueueAccountActivity1 with a QueueInfoBean for
 * queue "2" and an empty userExtraInfo extra.
 */
package com.caldalor.anychat.video;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.caldalor.anychat.R;
import com.caldalor.anychat.data.QueueInfoBean;

public class TestAccountActivity extends BaseAccountActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tf_anychat_test_layout);
		TextView video = findViewById(R.id.video);
		video.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only the queue id is set on the bean; its other fields stay at their defaults.
				QueueInfoBean data = new QueueInfoBean();
				data.setQueueId("2");
				Intent intent = new Intent(TestAccountActivity.this, PreQueueAccountActivity1.class);
				intent.putExtra("queueInfoBean", data);
				intent.putExtra("userExtraInfo", "");
				startActivity(intent);
			}
		});
	}
}
