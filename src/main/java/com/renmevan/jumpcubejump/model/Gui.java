package com.renmevan.jumpcubejump.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.renmevan.jumpcubejump.R;
import com.renmevan.jumpcubejump.main.MainActivity;

/**
 * Différents état et forme de notre interface de jeu.
 * 
 */
public class Gui extends Entity {
	/** La couleur du texte et des cubes de vie. */
	private static final int liveColor = 0xFFFFFF;

	/** Le seuil du score caché pour passer au niveau suivant. */
	private static final double newLevelStage = 500;

	/** Le pinceau du texte */
	private Paint paint;

	/** Le rectangle du premier cube de vie */
	private RectF rectLive1;

	/** Le rectangle du second cube de vie */
	private RectF rectLive2;

	/** Le rectangle du troisième cube de vie */
	private RectF rectLive3;

	/** Le rectangle des points */
	private Rect rectScore;

	/** Le rectangle du niveau */
	private Rect rectLevel;

	/** La transparence des cubes de vies. */
	private int alphaLife1, alphaLife2, alphaLife3;

	/** La valeur des points à afficher. */
	private long scoreCounter;

	/** La valeur des points qu'il faut atteindre pour passer un niveau. */
	private long scoreHiddenCounter;

	/** La valeur des pièces d'or de la partie. */
	private long coinCounter;

	/** Le nombre de niveau atteint. */
	private long levelCounter;

	/**
	 * Le compteur d'update avant d'augmenter le score de 1.
	 */
	private int scoreInc;

	/** La valeur maxi du compteur à atteindre pour augmenter le score par 1 */
	private int scoreMax;

	/** Les différents textes du Gui. */
	private String textScore, textLevel;

	/** Les différentes typographies d'affichage du texte. */
	private Typeface tfNormal;

	/** La taille d'un rectangle carré et la taille d'un texte en rapport avec la largeur d'un bloc du niveau. */
	private float rectSize;

	/** Le premier, le deuxième et le troisième cube de vie va s'allumer si true sinon s'éteindra si false */
	private boolean life1, life2, life3;

	/** Le boolean me permettant de savoir si le compteur du score doit continuer à augmenter. */
	private boolean isMoving;

	/**
	 * Initialisation de la classe, de ses variables et de ses rectangles en se basant sur le context, la largeur et la hauteur de l'écran et
	 * la largeur et la hauteur d'un bloc du niveau.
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
	public Gui(Context context, int width, int height, float tileW, float tileH) {
		// setRect must stay last. It reads the text heights that reinitTxt (called from initPaint)
		// measures into the rects created by initRect, using rectSize from initVars.
		this.context = context;
		this.width = width;
		this.height = height;
		this.tileW = tileW;
		this.tileH = tileH;
		initVars();
		initRect();
		initPaint();
		setRect();
	}

	/**
	 * Le rendu graphique du Gui
	 * 
	 * @param canvas
	 *            - le fond où l'on dessine.
	 */
	@Override
	public void render(Canvas canvas) {
		paint.setAlpha(alphaCounter);
		/**
		 * Texte d'affichage des points du joueurs et du niveau où il est rendu.
		 */
		canvas.drawText(textScore + ": " + scoreCounter, rectSize, rectSize + rectScore.height(), paint);
		// The level line sits below the score line with a rectSize/2 gap. Both are inset rectSize
		// from the top-left.
		canvas.drawText(textLevel + ": " + levelCounter, rectSize, rectSize + (rectSize / 2) + rectScore.height() + rectLevel.height(), paint);

		/**
		 * Les 3 cubes de vie
		 */
		paint.setAlpha(alphaLife1);
		// Each cube is drawn with its own fading alpha in the shared paint colour.
		canvas.drawRect(rectLive1, paint);
		paint.setAlpha(alphaLife2);
		canvas.drawRect(rectLive2, paint);
		paint.setAlpha(alphaLife3);
		canvas.drawRect(rectLive3, paint);
	}

	/**
	 * Lorsque le joueur avance, le score augmente de 1 toutes les scoreMax + 1 update. Les cubes de vie s'allument ou s'éteignent selon les vies
	 * restantes.
	 */
	@Override
	public void update() {
		calcAlpha();
		if (isMoving) {
			// The score goes up by 1 every scoreMax + 1 updates while moving, so scoreMax 4 gives
			// one point per 5 updates. The hidden counter advances in step and drives
			// canNewLevelStart.
			scoreInc++;
			if (scoreInc > scoreMax) {
				scoreInc = 0;
				scoreCounter++;
				scoreHiddenCounter++;
			}
		}

		/**
		 * Logique des cubes qui s'allume ou s'éteingent.
		 */
		if (life1) {
			if (alphaLife1 < 255) {
				alphaLife1 += 15;
				if (alphaLife1 > 255) {
					alphaLife2 = 255;
				}
			}
		} else {
			// Steps of 15 from 255 reach 0 exactly after 17 updates. The >= 15 guard keeps the
			// value from going negative; life2 and life3 follow the same rule.
			if (alphaLife1 >= 15) {
				alphaLife1 -= 15;
				if (alphaLife1 < 0) {
					alphaLife1 = 0;
				}
			}
		}

		if (life2) {
			if (alphaLife2 < 255) {
				alphaLife2 += 15;
				if (alphaLife2 > 255) {
					alphaLife2 = 255;
				}
			}
		} else {
			if (alphaLife2 >= 15) {
				alphaLife2 -= 15;
				if (alphaLife2 < 0) {
					alphaLife2 = 0;
				}
			}
		}

		if (life3) {
			if (alphaLife3 < 255) {
				alphaLife3 += 15;
				if (alphaLife3 > 255) {
					alphaLife3 = 255;
				}
			}
		} else {
			if (alphaLife3 >= 15) {
				alphaLife3 -= 15;
				if (alphaLife3 < 0) {
					alphaLife3 = 0;
				}
			}
		}
	}

	/**
	 * Initialisation des différentes variables de Gui.
	 */
	private void initVars() {
		resetData();

		if (tileW < tileH) {
			rectSize = tileW / 2;
		} else {
			rectSize = tileH / 2;
		}
	}

	/**
	 * Initialisation des différents rectangle de Gui.
	 */
	private void initRect() {
		rectLive1 = new RectF();
		rectLive2 = new RectF();
		rectLive3 = new RectF();

		rectScore = new Rect();
		rectLevel = new Rect();
	}

	/**
	 * Réinitialisation des données les plus importantes pour un nouvelle partie.
	 */
	public void resetData() {
		// All three lives are lit and fully opaque, and the score stays paused until
		// setMoving(true).
		life1 = true;
		life2 = true;
		life3 = true;

		isMoving = false;

		scoreCounter = 0;
		levelCounter = 0;
		coinCounter = 0;

		alphaLife1 = 255;
		alphaLife2 = 255;
		alphaLife3 = 255;
	}

	/**
	 * Initialisation des différents rectangle du GUI en se basant sur la taille du score de la vie du joueur.
	 */
	private void setRect() {
		// The cubes sit below the two text lines, at 2*rectSize + rectSize/3 plus both text
		// heights. Each cube is a rectSize square with rectSize/2 gaps, so rectSize 20 gives x
		// ranges 20-40, 50-70 and 80-100. Only the constructor calls this, so a later reinitTxt
		// does not move the cubes.
		float liveH = (rectSize * 2) + (rectSize / 3) + rectLevel.height() + rectScore.height();

		rectLive1.set(rectSize, liveH, (rectSize) + rectSize, liveH + rectSize);
		rectLive2.set(rectLive1.right + (rectSize / 2), liveH, (rectLive1.right + (rectSize / 2)) + rectSize, liveH + rectSize);
		rectLive3.set(rectLive2.right + (rectSize / 2), liveH, (rectLive2.right + (rectSize / 2)) + rectSize, liveH + rectSize);
	}

	/**
	 * Initialisation du pinceau de dessin des rectangles du gui.
	 */
	private void initPaint() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);
		// 0xFFFFFF has an alpha byte of 0. render always sets the alpha before drawing, so only
		// the white RGB counts.
		paint.setColor(liveColor);
		paint.setStyle(Paint.Style.FILL);

		reinitTxt();
	}

	/**
	 * Réinitialisation du texte en se basant sur le contenu du jeu qui peut avoir plusieurs niveau et plusieurs langues.
	 */
	public void reinitTxt() {
		textScore = MainActivity.content.getText("score");
		textLevel = MainActivity.content.getText("level");

		tfNormal = Typeface.createFromAsset(context.getResources().getAssets(), context.getResources().getString(R.string.text_normal));

		paint.setTypeface(tfNormal);
		// The text size is two thirds of the tile height.
		paint.setTextSize(tileH / 3 * 2);
		// Sample digits are appended so the measured height covers a line with numbers. Only the
		// heights of these bounds are used.
		String score = textScore + "100";
		String level = textLevel + "10";
		paint.getTextBounds(score, 0, score.length(), rectScore);
		paint.getTextBounds(level, 0, level.length(), rectLevel);
	}

	/**
	 * Retourne vrai si le joueur peut continuer à jouer car il a encore une vie de restante faux dans le cas contraire.
	 * 
	 * @return Vrai s'il lui reste au moins une vie. False si ça n'est pas le cas.
	 */
	public boolean hasLive() {
		return life1 || life2 || life3;
	}

	/**
	 * Retourne vrai si le joeur a perdu n'importe quelle de ses vies durant la partie.
	 * 
	 * @return true s'il en a perdu 1, 2 ou 3 false s'il n'en a perdu aucune.
	 */
	public boolean hasLostLive() {
		return !life1 || !life2 || !life3;
	}

	/**
	 * Retire une vie et l'éteint graphiquement.
	 */
	public void loseLive() {
		// Losing a life always stops the score until setMoving(true) is called again.
		isMoving = false;

		// Lives go out from the third to the first; with none left this does nothing.
		if (life3) {
			life3 = false;
		} else if (life2) {
			life2 = false;
		} else if (life1) {
			life1 = false;
		}
	}

	/**
	 * Le joueur trouve une pièce, augmente son score, son score caché pour passer les niveaux et son compteur de pièce d'or.
	 */
	public void consumePoint() {
		// One coin adds 150 to both counters. From 0, four coins (600) pass the 500 level
		// threshold, while three (450) do not.
		scoreCounter += 150;
		scoreHiddenCounter += 150;
		coinCounter++;
	}

	/**
	 * Augmente le niveau du joueur et remet à zéro son score caché.
	 */
	public void increaseLevel() {
		levelCounter++;
		scoreHiddenCounter = 0;
	}

	/**
	 * Indique si le score doit continuer à augmenter.
	 * 
	 * @param isMoving
	 *            - vrai si le joueur avance, false s'il est arrété.
	 */
	public void setMoving(boolean isMoving) {
		this.isMoving = isMoving;
	}

	/**
	 * Un nouveau niveau peut commencer si le score caché divisé par newLevelStage est supérieur ou égal à 1.
	 * 
	 * @return Vrai si on peut créer un nouveau niveau false sinon.
	 */
	public boolean canNewLevelStart() {
		// Dividing by the double 500 and testing >= 1 is the same as scoreHiddenCounter >= 500;
		// 499 gives 0.998, which is false.
		return (scoreHiddenCounter / newLevelStage) >= 1;
	}

	/**
	 * Rallume le premier cube de vie éteint.
	 */
	public void increaseLife() {
		// The lowest unlit cube comes back first, the reverse of loseLive's order, so after losing
		// only life3 it is life3 that returns. There is no effect when all three are lit.
		if (!life1) {
			life1 = true;
		} else if (!life2) {
			life2 = true;
		} else if (!life3) {
			life3 = true;
		}
	}

	/**
	 * Rajoute le scoreMax.
	 * 
	 * @param scoreMax
	 *            - le nouveau scoreMax.
	 */
	public void setScoreMax(int scoreMax) {
		this.scoreMax = scoreMax;
	}

	/**
	 * Retourne le niveau atteint.
	 * 
	 * @return le niveau du joueur.
	 */
	public long getLevelCounter() {
		return levelCounter;
	}
	
	public long getScoreCounter() {
		return scoreCounter;
	}

	/**
	 * Retourne la valeur de la variable coinCounter.
	 * 
	 * @return le nombre de pièces d'or trouvés.
	 */
	public long getCoinCounter() {
		return coinCounter;
	}

	/**
	 * Réduit scoreMax aux niveaux 5, 10, 15 et 20 pour que le score augmente plus vite.
	 */
	public void decreaseScoreCounter() {
		// Only these exact levels change scoreMax, and any other level keeps the current value.
		// scoreMax 1 means one point every 2 updates.
		if (levelCounter == 5) {
			scoreMax = 4;
		} else if (levelCounter == 10) {
			scoreMax = 3;
		} else if (levelCounter == 15) {
			scoreMax = 2;
		} else if (levelCounter == 20) {
			scoreMax = 1;
		}
	}

}
