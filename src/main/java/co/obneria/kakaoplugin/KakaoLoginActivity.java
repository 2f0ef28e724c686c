/*
 * Runs the login flow in its own activity. It reads a delegate id from the launching intent and
 * starts login on the shared Kakao client with a handler bound to that id. It passes the activity
 * result to the client and closes itself, and the handler also closes it once it reports
 * completion or an error.
 */
package co.obneria.kakaoplugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.kakao.api.Kakao;
import com.kakao.api.KakaoResponseHandler;

import org.json.JSONObject;

public class KakaoLoginActivity extends Activity {
 
	private long delegateId = 0;
	private KakaoResponseHandler kakaoResponseHandler = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		// getExtras() must not be null here; KakaoManager.login always puts delegateId as a long
		// extra.
		delegateId = getIntent().getExtras().getLong("delegateId");
		// Built after delegateId is read, because the handler takes the id in its constructor.
		kakaoResponseHandler = makeHandler();
		
		Kakao kakao = KakaoManager.getInstance().getkakao();			 
		kakao.login(this, kakaoResponseHandler);
	}	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		Kakao kakao = KakaoManager.getInstance().getkakao();
		kakao.onActivityResult(requestCode, resultCode, data, this, kakaoResponseHandler);
		finish();
	}
	

	private KakaoResponseHandler makeHandler() 
	{
		return new KakaoResponseHandlerForUnity(getApplicationContext(), delegateId)
		{
			@Override
			protected void onError(int httpStatusCode, int kakaoErrorCode, JSONObject result){
				super.onError(httpStatusCode, kakaoErrorCode, result);
				KakaoLoginActivity.this.finish();
			}
			
			@Override
			protected void onComplete(int httpStatusCode, int kakaoErrorCode, JSONObject result){
				super.onComplete(httpStatusCode, kakaoErrorCode, result);
				KakaoLoginActivity.this.finish();
			}				
		};
		
	}
}
