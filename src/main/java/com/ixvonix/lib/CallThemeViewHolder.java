/*
 * Binds one theme to a call-screen list item. It fills the theme id and a usage count and shows
 * the accept and reject icons, then hands the shared preview work to the parent holder's bind. The
 * count is hidden for the System theme, and it is shown one higher when the theme's gif or mp4 is
 * already stored locally.
 */
package com.ixvonix.lib;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class CallThemeViewHolder extends ThemeViewHolder {

  private ImageView acceptIcon;
  private ImageView rejectIcon;

  private TextView nameText;
  private TextView downloadCountText;

  public CallThemeViewHolder(View itemView) {
    super(itemView);

    acceptIcon = (ImageView) itemView.findViewById(R.id.accept_call_iv);
    rejectIcon = (ImageView) itemView.findViewById(R.id.reject_call_iv);

    nameText = (TextView) itemView.findViewById(R.id.theme_name_tv);
    downloadCountText = (TextView) itemView.findViewById(R.id.download_count_tv);
  }

  @Override
  public void bind(Theme2 theme) {
    nameText.setText(theme.getThemeId());
    if ("System".equals(theme.getThemeId())) {
      downloadCountText.setVisibility(View.INVISIBLE);
    } else {
      downloadCountText.setVisibility(View.VISIBLE);
      String useCount = theme.getUseCount();
      // Example: use count "12" with a cached gif or mp4 shows "13", while the same theme not yet
      // downloaded shows "12".
      if (ThemeFileManager.getInstance().isAvailable(theme.getThemeId())) {
        // increase by 1 if available locally
        useCount = String.valueOf(Integer.valueOf(useCount) + 1);
      }
      downloadCountText.setText(useCount);

    }
    acceptIcon.setVisibility(View.VISIBLE);
    rejectIcon.setVisibility(View.VISIBLE);
    // Called last, so the parent sets the preview image, the selected icon and the cover over the
    // views set here.
    super.bind(theme);
  }

}
