package app.render

import android.content.Intent
import android.net.Uri
import app.appset.SharedHelper

class PrivacyPolicyItem(val owner:MenuScene2):
WeightedItem(owner, owner.game.renderer,SharedHelper.createTextTexture(owner.game.renderer.sharedHelper,owner.game.renderer.app.getString(R.string.privacy_policy_title),0,62)) {
    /**
     * The intent is built once for each item and reused on every open.
     */
    val policyIntent= Intent(Intent.ACTION_VIEW, Uri.parse("http://toyapps.example/privacy.html"));
    init{
        System.out.println("privacy policy="+policyIntent.data);
    }
    override fun onInit() {
        // Without an activity, nothing opens.
        owner.game.renderer.app.activity?.startActivity(policyIntent)
    }
}
