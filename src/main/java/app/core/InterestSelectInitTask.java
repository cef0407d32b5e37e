package app.core;

import android.os.Bundle;

import com.quavivik.ralnotor.interestgudie.InterestSelectActivity;

/**
 * state must hold, in order, the activity, its Bundle and a SuccessCallback, or the casts fail.
 * The args parameter of run is ignored.
 */
public class InterestSelectInitTask extends StatefulTask {

	public InterestSelectInitTask(Object[] args){
		super(args);
	}


	@Override
	public Object run(Object[] args) throws Throwable {
		InterestSelectActivity.init((InterestSelectActivity)this.state[0], (Bundle)this.state[1], (SuccessCallback)this.state[2]);
		return null;
	}
}
