package com.renmevan.jumpcubejump.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.renmevan.jumpcubejump.R;
import com.renmevan.jumpcubejump.main.MainActivity;
import com.renmevan.jumpcubejump.util.MyPrefs;

/**
 * Différent état et forme du game over.
 * 
 */
public class GameOver extends Entity {
	/** La valeur de l'alpha d'un bouton du gameover lorsqu'il est touché */
	private final int TOUCHING = 100;
	/** La valeur de l'alpha du bouton du gameover lorsqu'aucun touche n'est consommé */
	private final int NOT_TOUCHING = 255;

	/** La marge au-dessus et au-dessous des boutons pour la bande de fond */
	private final static int SPACE_H = 3;

	/** Affichage de l'écran GameOver ? */
	public boolean isShowing;

	/** Le bouton de restart à été consommé ? */
	public boolean isRestartTouched;

	/** Le bouton de menu à été consommé ? */
	public boolean isMenuTouched;

	/** La couleur du texte */
	private int txtColor;
	/** La transparence du texte */
	private int alphaCounter;

	/** La couleur de fond de l'écran */
	private int bgColor;

	/** La transparence du fond de l'écran */
	private int alphaBgCounter;

	/** Le pinceau du texte */
	private Paint paint;

	/** Le rectangle de la bande de fond derrière les boutons */
	private Rect rectWhiteBg;

	/** Le rectangle de destination du bitmap du bouton de restart */
	private Rect rectRestDest;

	/** Le rectangle de destination du bitmap du bouton de menu */
	private Rect rectMenuDest;

	/** L'image source de notre restart et de notre menu */
	private Rect rectSrc;

	/** Le rectangle du texte "GameOver" */
	private Rect rectTitle;

	/** Le rectangle du nombre de sauts en l'air effectués */
	private Rect rectJumps;

	/** Le rectangle du nombre de pièces d'or trouvés */
	private Rect rectGolden;

	/** Le rectangle des points du joueur */
	private Rect rectScore;

	/** Le rectangle du niveau où le joueur est rendu */
	private Rect rectLevel;

	/** La taille du texte pour afficher le descriptif de la partie */
	private float sizeDesc;

	/** La taille du texte pour afficher GameOver. */
	private float sizeTitle;

	/** La taille d'un carré par rapport à la longueur d'un côté du bloc. */
	private float rectSize;

	/** La typographie de base pour afficher les textes */
	private Typeface tfNormal;

	/** Le texte GameOver */
	private String txtGameOver;

	/** Le texte de saut */
	private String txtJumps;

	/** Le texte des pièces d'ors */
	private String txtGoldenPtz;

	/** Le texte des points */
	private String txtScore;

	/** Le texte du niveau */
	private String txtLevel;

	/** L'image du bouton pour recommencer */
	private Bitmap bmpRestart;

	/** L'image du bouton pour aller au menu */
	private Bitmap bmpMenu;

	/** Les 5 images de l'explosion */
	private Bitmap[] explArray;

	/** Accès aux SharedPreferences du jeu */
	private SharedPreferences settings;

	/** Le texte du meilleur score */
	private String txtBest;

	/** Le nombre de saut en l'air par le joueur */
	private int jumpCounter;

	/** Le nombre de pièces d'or trouvés */
	private long coinCounter;

	/** Le nombre ce points. */
	private long scoreCounter;

	/** Le nombre de niveau où le joueur est rendu */
	private long levelCounter;

	private int explCounter1;
	private int explCounter2;
	private int explCounter3;
	private int explCounter4;
	private int explCounter5;
	private int explCounter6;

	private int explAdd1;
	private int explAdd2;
	private int explAdd3;
	private int explAdd4;
	private int explAdd5;
	private int explAdd6;

	private int explInc1;
	private int explInc2;
	private int explInc3;
	private int explInc4;
	private int explInc5;
	private int explInc6;

	/**
	 * Initialisation de la classe, de ses variables, de ses images et de ses rectangles en se basant sur le context, la largeur et la hauteur de l'écran
	 * et la largeur et la hauteur d'un bloc du niveau.
	 * 
	 * @param context
	 *            - Le contexte de cette application.
	 * @param width
	 *            - La largeur de l'écran en pixel.
	 * @param height
	 *            - La hauteur de l'écran en pixel
	 * @param tileW
	 *            - La largeur du bloc du niveau en pixel.
	 * @param tileH
	 *            - La hauteur du bloc du niveau en pixel.
	 */
	public GameOver(Context context, int width, int height, float tileW, float tileH) {
		// The init calls run in a fixed order: initVars sets rectSize used by initBmp, initBmp
		// fills explArray read by resetData and bmpRestart measured by initRect, and initRect
		// creates the Rect objects that reinitTxt (through initPaint) fills with text bounds.
		this.context = context;
		this.width = width;
		this.height = height;
		this.tileW = tileW;
		this.tileH = tileH;
		initVars();
		initBmp();
		resetData();
		initRect();
		initPaint();
	}

	/**
	 * Réinitialisation des données pour les rendres aléatoires.
	 */
	private void resetData() {
		// The start counters come from three separate bands, so the explosions reach the 30-update
		// threshold at different times instead of all together.
		explCounter1 = generateRandomNumber(0, 10);
		explCounter2 = generateRandomNumber(10, 20);
		explCounter3 = generateRandomNumber(20, 30);
		explCounter4 = generateRandomNumber(0, 10);
		explCounter5 = generateRandomNumber(10, 20);
		explCounter6 = generateRandomNumber(20, 30);

		// These frame indexes are used directly as explArray subscripts in render, so they must
		// stay below explArray.length.
		explInc1 = generateRandomNumber(0, explArray.length - 1);
		explInc2 = generateRandomNumber(0, explArray.length - 1);
		explInc3 = generateRandomNumber(0, explArray.length - 1);
		explInc4 = generateRandomNumber(0, explArray.length - 1);
		explInc5 = generateRandomNumber(0, explArray.length - 1);
		explInc6 = generateRandomNumber(0, explArray.length - 1);
	}

	/**
	 * Méthode pour initialiser les différents bitmap.
	 */
	private void initBmp() {
		// Both buttons use the same target size, height/4 - height/14. For a 1120 px screen that
		// is 280 - 80 = 200. initRect sizes both destinations from bmpRestart alone, so the two
		// must stay equal.
		bmpRestart = returnScaledBitmap(R.drawable.icon_restart, height / 4.0F - height / 14.0F, true);
		bmpMenu = returnScaledBitmap(R.drawable.icon_menu, height / 4.0F - height / 14.0F, true);

		explArray = new Bitmap[5];
		// Explosion frames are four times rectSize, which is twice the shorter tile side. render
		// centres every frame with explArray[0]'s width, so all five must keep the same size.
		explArray[0] = returnScaledBitmap(R.drawable.explosion_1, rectSize * 4);
		explArray[1] = returnScaledBitmap(R.drawable.explosion_2, rectSize * 4);
		explArray[2] = returnScaledBitmap(R.drawable.explosion_3, rectSize * 4);
		explArray[3] = returnScaledBitmap(R.drawable.explosion_4, rectSize * 4);
		explArray[4] = returnScaledBitmap(R.drawable.explosion_5, rectSize * 4);
	}

	/**
	 * Le rendu graphique de l'écran de GameOver
	 * 
	 * @param canvas
	 *            - le fond où l'on dessine.
	 */
	@Override
	public void render(Canvas canvas) {
		if (isShowing) {
			// Dims the whole canvas with the black background at alphaBgCounter, which update caps
			// at 180.
			paint.setColor(bgColor);
			paint.setAlpha(alphaBgCounter);
			canvas.drawPaint(paint);

			/**
			 * Dessine le titre GameOver
			 */
			paint.setColor(txtColor);
			paint.setAlpha(alphaCounter);

			paint.setTextSize(sizeTitle);
			// The title is centred horizontally on width/2 and vertically on height/8. The ints
			// divide before subtracting, so odd sizes round down by a pixel.
			canvas.drawText(txtGameOver, width / 2 - rectTitle.width() / 2, height / 4 - height / 8 + rectTitle.height() / 2, paint);

			/**
			 * Affichage des différents textes.
			 */
			paint.setTextSize(sizeDesc);
			// Each row puts the label ending rectSize left of centre and the value starting
			// rectSize right of it. Rows sit at 5, 7, 9 and 11 sixteenths of the height; height/16
			// is integer division, so 1080 gives 67 * 5 = 335.
			canvas.drawText(txtJumps, width / 2 - rectJumps.width() - rectSize, height / 16 * 5 + rectJumps.height() / 2, paint);
			canvas.drawText("" + jumpCounter, width / 2 + rectSize, height / 16 * 5 + rectJumps.height() / 2, paint);

			canvas.drawText(txtGoldenPtz, width / 2 - rectGolden.width() - rectSize, height / 16 * 7 + rectGolden.height() / 2, paint);
			canvas.drawText("" + coinCounter, width / 2 + rectSize, height / 16 * 7 + rectGolden.height() / 2, paint);

			canvas.drawText(txtScore, width / 2 - rectScore.width() - rectSize, height / 16 * 9 + rectScore.height() / 2, paint);
			canvas.drawText("" + scoreCounter, width / 2 + rectSize, height / 16 * 9 + rectScore.height() / 2, paint);

			canvas.drawText(txtLevel, width / 2 - rectLevel.width() - rectSize, height / 16 * 11 + rectLevel.height() / 2, paint);
			canvas.drawText("" + levelCounter, width / 2 + rectSize, height / 16 * 11 + rectLevel.height() / 2, paint);

			/**
			 * Affichage du rectangle blanc autour des bouton
			 */
			canvas.drawRect(rectWhiteBg, paint);

			/**
			 * Affichage des bitmap de redémarrage et de menu
			 */
			paint.setAlpha(isRestartTouched ? TOUCHING : alphaCounter);
			// A touched button drops to alpha 100; otherwise it follows the same fade as the text.
			canvas.drawBitmap(bmpRestart, rectSrc, rectRestDest, paint);

			paint.setAlpha(isMenuTouched ? TOUCHING : alphaCounter);
			canvas.drawBitmap(bmpMenu, rectSrc, rectMenuDest, paint);

			/**
			 * Affichage des différentes explosions.
			 */
			canvas.drawBitmap(explArray[explInc1], width / 20.0F - explArray[0].getWidth() / 2.0F, height / 10.0F * 3.0F, paint);
			// Explosions are centred on column midpoints at 0.5, 2.5, 1.5, 7.5, 8.5 and 9.5 tenths
			// of the width. For width 1000 that is x = 50, 250, 150, 750, 850 and 950, minus half
			// a frame. The paint still holds the menu button's alpha, so the explosions fade with
			// the text and dim while menu is touched.
			canvas.drawBitmap(explArray[explInc2], width / 10.0F * 2.0F + width / 20.0F - explArray[0].getWidth() / 2.0F, height / 10.0F * 4.0F, paint);
			canvas.drawBitmap(explArray[explInc3], width / 10.0F + width / 20.0F - explArray[0].getWidth() / 2.0F, height / 10.0F * 6.0F, paint);
			canvas.drawBitmap(explArray[explInc4], width / 10.0F * 7.0F + width / 20.0F - explArray[0].getWidth() / 2.0F, height / 10.0F * 5.0F, paint);
			canvas.drawBitmap(explArray[explInc5], width / 10.0F * 8.0F + width / 20.0F - explArray[0].getWidth() / 2.0F, height / 10.0F * 3.0F, paint);
			canvas.drawBitmap(explArray[explInc6], width / 10.0F * 9.0F + width / 20.0F - explArray[0].getWidth() / 2.0F, height / 10.0F * 6.0F, paint);
		}
	}

	/**
	 * La mise à jour du Game Over doit augmenter l'alpha du background et de notre texte. De plus, n'oublions par l'animation "naturelle" des explosions.
	 */
	@Override
	public void update() {
		if (isShowing) {
			// Steps of 15 reach 255 exactly after 17 updates (15 * 17 = 255). The clamp only
			// matters if the start value is not a multiple of 15.
			if (alphaCounter < 255) {
				alphaCounter += 15;
			} else if (alphaCounter > 255) {
				alphaCounter = 255;
			}

			// The background stops at 180 after 12 updates (15 * 12), so the overlay stays
			// translucent.
			if (alphaBgCounter < 180) {
				alphaBgCounter += 15;
			} else if (alphaBgCounter > 180) {
				alphaBgCounter = 180;
			}

			updateExplosion();
		}
	}

	/**
	 * Mise à jour des explosions de notre écran GameOver.
	 */
	private void updateExplosion() {
		/**
		 * Logique 1
		 */
		if (explCounter1 < 30) {
			// Each explosion shows its current frame until its counter reaches 30 updates. It then
			// advances one frame every 6 updates, as explAdd counts 1 to 6. After the last frame
			// it returns to frame 0 and waits again, so with 5 frames a cycle is 30 waiting plus
			// 30 animating updates. The five blocks below follow the same rule.
			explCounter1++;
		} else {
			explAdd1++;
			if (explAdd1 > 5) {
				explAdd1 = 0;
				explInc1++;
			}

			// This is checked right after the increment, so render never sees explInc equal to
			// explArray.length. explAdd is already 0 at this point.
			if (explInc1 >= explArray.length) {
				explCounter1 = 0;
				explInc1 = 0;
			}
		}

		/**
		 * Logique 2
		 */
		if (explCounter2 < 30) {
			explCounter2++;
		} else {
			explAdd2++;
			if (explAdd2 > 5) {
				explAdd2 = 0;
				explInc2++;
			}

			if (explInc2 >= explArray.length) {
				explCounter2 = 0;
				explInc2 = 0;
			}
		}

		/**
		 * Logique 3
		 */
		if (explCounter3 < 30) {
			explCounter3++;
		} else {
			explAdd3++;
			if (explAdd3 > 5) {
				explAdd3 = 0;
				explInc3++;
			}

			if (explInc3 >= explArray.length) {
				explCounter3 = 0;
				explInc3 = 0;
			}
		}

		/**
		 * Logique 4
		 */
		if (explCounter4 < 30) {
			explCounter4++;
		} else {
			explAdd4++;
			if (explAdd4 > 5) {
				explAdd4 = 0;
				explInc4++;
			}

			if (explInc4 >= explArray.length) {
				explCounter4 = 0;
				explInc4 = 0;
			}
		}

		/**
		 * Logique 5
		 */
		if (explCounter5 < 30) {
			explCounter5++;
		} else {
			explAdd5++;
			if (explAdd5 > 5) {
				explAdd5 = 0;
				explInc5++;
			}

			if (explInc5 >= explArray.length) {
				explCounter5 = 0;
				explInc5 = 0;
			}
		}

		/**
		 * Logique 6
		 */
		if (explCounter6 < 30) {
			explCounter6++;
		} else {
			explAdd6++;
			if (explAdd6 > 5) {
				explAdd6 = 0;
				explInc6++;
			}

			if (explInc6 >= explArray.length) {
				explCounter6 = 0;
				explInc6 = 0;
			}
		}
	}

	/**
	 * Initialisation des différentes variables de GameOver.
	 */
	private void initVars() {
		settings = context.getSharedPreferences(MyPrefs.PREFS, Context.MODE_PRIVATE);

		// render and update do nothing until displayScreen(true).
		isShowing = false;

		txtColor = Color.WHITE;

		bgColor = Color.BLACK;

		alphaCounter = 0;

		// The title size is 3/16 of the height: 1120 px gives 280 - 70 = 210.
		sizeTitle = (height / 4.0F) - (height / 16.0F);

		sizeDesc = (height / 17.0F);

		// rectSize is half the shorter tile side. It sets the gap around the text columns and the
		// size of the explosions.
		if (tileW < tileH) {
			rectSize = tileW / 2;
		} else {
			rectSize = tileH / 2;
		}

		tfNormal = Typeface.createFromAsset(context.getResources().getAssets(), context.getResources().getString(R.string.text_normal));
	}

	/**
	 * Initialisation des différents rectangle de GameOver.
	 */
	private void initRect() {
		rectTitle = new Rect();
		rectJumps = new Rect();
		rectGolden = new Rect();
		rectScore = new Rect();
		rectLevel = new Rect();

		// The source covers the whole bitmap and is used for both buttons, which relies on them
		// having the same size.
		rectSrc = new Rect(0, 0, bmpRestart.getWidth(), bmpRestart.getHeight());

		// Restart spans from 1.5 to 0.5 button widths left of centre, and menu mirrors it on the
		// right, leaving a one-button gap. Both are vertically centred on height/8*7.
		rectRestDest = new Rect(width / 2 - rectSrc.width() / 2 - rectSrc.width(), height / 8 * 7 - bmpRestart.getHeight() / 2, width / 2 - rectSrc.width() / 2,
				height / 8 * 7 + bmpRestart.getHeight() / 2);

		rectMenuDest = new Rect(width / 2 + rectSrc.width() / 2, height / 8 * 7 - bmpRestart.getHeight() / 2, width / 2 + rectSrc.width() / 2 + rectSrc.width(),
				height / 8 * 7 + bmpRestart.getHeight() / 2);

		// The band runs the full width and extends SPACE_H pixels above and below the buttons.
		rectWhiteBg = new Rect(0, rectMenuDest.top - SPACE_H, width, rectMenuDest.bottom + SPACE_H);
	}

	/**
	 * Initialisation du pinceau de dessin du GameOver.
	 */
	private void initPaint() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);
		paint.setColor(txtColor);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);

		// Needs paint and the rects from initRect to exist, since it writes the text bounds into
		// them.
		reinitTxt();
	}

	/**
	 * Rechargement des différentes chaînes de caractères lorsque le contenu et/ou la langue a changé.
	 */
	public void reinitTxt() {
		// Must be called again after the language or content changes, because render positions the
		// text using the bounds measured here.
		txtGameOver = MainActivity.content.getText("game_over");

		// The colon is appended before measuring, so the bounds include it.
		txtJumps = MainActivity.content.getText("jumps") + ":";

		txtGoldenPtz = MainActivity.content.getText("golden_points") + ":";

		txtBest = MainActivity.content.getText("best");

		txtScore = MainActivity.content.getText("score") + ":";

		txtLevel = MainActivity.content.getText("level") + ":";

		paint.setTypeface(tfNormal);
		paint.setTextSize(sizeTitle);
		// The title is measured at sizeTitle and the rest at sizeDesc, matching the sizes render
		// draws them with.
		paint.getTextBounds(txtGameOver, 0, txtGameOver.length(), rectTitle);

		paint.setTextSize(sizeDesc);

		paint.getTextBounds(txtJumps, 0, txtJumps.length(), rectJumps);
		paint.getTextBounds(txtGoldenPtz, 0, txtGoldenPtz.length(), rectGolden);
		paint.getTextBounds(txtScore, 0, txtScore.length(), rectScore);
		paint.getTextBounds(txtLevel, 0, txtLevel.length(), rectLevel);
	}

	/**
	 * Affiche l'écran de GameOver de la partie.
	 * 
	 * @param state
	 *            - Vrai si l'on affiche l'écran, false sinon.
	 */
	public void displayScreen(boolean state) {
		// Both touch flags and both fades restart on every call, including when hiding.
		isRestartTouched = false;
		isMenuTouched = false;
		alphaCounter = 0;
		alphaBgCounter = 0;

		// Each showing gets new random explosion timing and frames.
		resetData();

		isShowing = state;
	}

	/**
	 * Si le GameOver est affiché true sinon false
	 * 
	 * @return isShowing
	 */
	public boolean isShowing() {
		return isShowing;
	}

	/**
	 * Retourne le rectangle affichant l'image de redémarrage de la partie.
	 * 
	 * @return Le rectangle de l'image de redémarrage
	 */
	public Rect getRectRestDest() {
		// Returns the field itself, so a caller that changes it also moves where the button is
		// drawn.
		return rectRestDest;
	}

	/**
	 * Retourne le rectangle affichant l'image de menu.
	 * 
	 * @return Le rectangle de l'image de menu
	 */
	public Rect getRectMenuDest() {
		return rectMenuDest;
	}

	/**
	 * Ajout de la donnée ayant trait à la valeur Jumps.
	 * 
	 * @param jumpCounter
	 *            - nombre de saut effectué par le joueur.
	 */
	public void setJumps(int jumpCounter) {
		this.jumpCounter = jumpCounter;
	}

	/**
	 * Ajout de la donnée ayant trait à la valeur Coin.
	 * 
	 * @param coinCounter
	 *            - nombre de pièce d'or trouvé.
	 */
	public void setCoin(long coinCounter) {
		this.coinCounter = coinCounter;
	}

	/**
	 * Ajout de la donnée ayant trait à la valeur Score.
	 * 
	 * @param scoreCounter
	 *            - score effectué par le joueur.
	 */
	public void setScore(long scoreCounter) {
		this.scoreCounter = scoreCounter;
	}

	/**
	 * Ajout de la donnée ayant trait à la valeur Level.
	 * 
	 * @param levelCounter
	 *            - level effectué par le joueur.
	 */
	public void setLevel(long levelCounter) {
		this.levelCounter = levelCounter;
	}
}
