/*
 * Adds a settings panel labelled with the localized privacy policy title that, when tapped, opens
 * the policy page through an ACTION_VIEW intent.
 */
package app.render

import android.content.Intent
import android.net.Uri
import app.appset.SharedHelper
import asd.kids_games.abstract_game.princess_wings.R

class PrivacyPolicyItem(val owner:SettingsScreen):
Panel(owner, owner.scene.host,SharedHelper.createTextTexture(owner.scene.host.textures,owner.scene.host.app.getString(R.string.privacy_policy_title),0,62)) {
    val policyIntent= Intent(Intent.ACTION_VIEW, Uri.parse("http://toyapps.example/privacy.html"));
    init{
        System.out.println("privacy policy="+policyIntent.data);
    }
    override fun onTap() {
        // Does nothing when no activity is attached.
        owner.scene.host.app.activity?.startActivity(policyIntent)
    }
}
