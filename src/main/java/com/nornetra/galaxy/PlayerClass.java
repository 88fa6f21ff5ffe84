/*
 * Holds one combatant's numeric state: health and shield, gold, shrooms, spell, two colour meters
 * and race, plus the odds and preference order set for enemies. initHuman builds a human by
 * scaling base values with upgrade bonuses read from the shared variables. initStats builds an
 * enemy from one of five fixed profiles and then scales it by the current level. The change
 * methods apply clamped deltas and set the matching u-flag to true whenever a value moves.
 */
package com.nornetra.galaxy;

// This class keeps track of the player specific things -
//
// Current, Max Health, Shield, Gold, Shrooms, Spell, Race
//
// Also upgrades
public class PlayerClass {

    public static final int human = 0;
    public static final int enemy = 1;

    public int playertype;

    public int health = 0;
    public int maxhealth;
    public int shield = 0;
    public int maxshield;
    public int gold = 0;
    public int maxgold = 50;
    public int shrooms = 0;
    public int maxshrooms = 13;
    public int shroompower = 6;
    public int spell = 0;
    public int maxspell = 13;
    public int tcolor = 0;
    public int maxtcolor = 100;
    public int bcolor = 0;
    public int maxbcolor = 100;
    public int race;

    /**
     * Set to true by the change methods, and for health by both initialisers, when the matching
     * value changes; nothing in this class clears them.
     */
    public boolean uhealth,ugold,ushroom,uspell,urace,utcolor,ubcolor;

    private static final int basemaxhealth = 12;
    private static final int basemaxshield = 8;
    private static final int baseshroompower = 6;
    private static final int basemaxspell = 13;
    private static final int basemaxshrooms = 13;

    /**
     * Percentages that initStats sets per profile and raises with the level, each capped below
     * 100.
     */
    public int preferenceodds = 50;
    public int largestodds = 50;
    public int smartodds = 50;
    public int dospell = 80;
    /**
     * opreference is a profile's fixed order of the values 1 to 5; preference is the working copy
     * that makePreference and makeLastPreference rearrange and restorePreference resets.
     */
    public int [] preference = new int[5];
    public int [] opreference = new int[5];
    public boolean usepreference = false;
    public boolean findlargest = false;

    public int maxrace = 500;

    private SharedVariables var;
    public PlayerClass(SharedVariables pvar) {
        // var is assigned before the init call because both initialisers read levels and flags
        // from it.
        var = pvar;
        initHuman();
    }
    public PlayerClass(int ptype, SharedVariables pvar) {
        var = pvar;
        initStats(ptype);
    }
    public void initHuman() {
        playertype = PlayerClass.human;

        maxhealth = PlayerClass.basemaxhealth;
        shield = 0;
        maxshield = PlayerClass.basemaxshield;
        spell = 0;
        maxspell = PlayerClass.basemaxspell;
        shrooms = 0;
        maxshrooms = PlayerClass.basemaxshrooms;
        shroompower = PlayerClass.baseshroompower;
        tcolor = 0;
        bcolor = 0;
        gold = 0;
        // A human starts with a gold cap of 25 before the gold bonus, not the field default of 50.
        maxgold = 25;
        race = 0;
        // Upgrades
        maxhealth = maxhealth * ( var.healthBonus(var.healthlevel)+100)/100;
        maxshield = maxshield * (var.shieldBonus(var.shieldlevel)+100)/100;
        maxgold = maxgold * (var.goldBonus(var.goldlevel)+100)/100;
        shroompower = shroompower * (var.shroomBonus(var.shroomlevel)+100)/100;
        health = maxhealth;
        uhealth = true;
    }
    public void initStats(int ptype) {
        // Create Basic stats based on player Type
        playertype = PlayerClass.enemy;
        tcolor = 0;
        bcolor = 0;
        race = 0;
        switch (ptype) {
            case 0:
                maxhealth = 9;
                shield = 0;
                maxshield = 6;
                spell = 0;
                maxspell = 9;
                shrooms = 0;
                maxshrooms = 9;
                shroompower = 4;
                gold = 0;
                maxgold = 50;
                opreference[0] = 2;
                opreference[1] = 1;
                opreference[2] = 4;
                opreference[3] = 5;
                opreference[4] = 3;
                for (int ii = 0; ii < 5; ii++)
                    preference[ii] = opreference[ii];
                preferenceodds = 30;
                largestodds = 30;
                smartodds = 30;
                dospell = 50;
                break;
            case 1:
                maxhealth = 9;
                shield = 0;
                maxshield = 6;
                spell = 0;
                maxspell = 10;
                shrooms = 0;
                maxshrooms = 10;
                shroompower = 4;
                gold = 0;
                maxgold = 50;
                opreference[0] = 2;
                opreference[1] = 1;
                opreference[2] = 4;
                opreference[3] = 5;
                opreference[4] = 3;
                for (int ii = 0; ii < 5; ii++)
                    preference[ii] = opreference[ii];
                preferenceodds = 35;
                largestodds = 35;
                smartodds = 35;
                dospell = 55;
                break;
            case 2:
                maxhealth = 10;
                shield = 0;
                maxshield = 6;
                spell = 0;
                maxspell = 11;
                shrooms = 0;
                maxshrooms = 11;
                shroompower = 5;
                gold = 0;
                maxgold = 50;
                opreference[0] = 2;
                opreference[1] = 1;
                opreference[2] = 5;
                opreference[3] = 4;
                opreference[4] = 3;
                for (int ii = 0; ii < 5; ii++)
                    preference[ii] = opreference[ii];
                preferenceodds = 40;
                largestodds = 40;
                smartodds = 40;
                dospell = 60;
                break;
            case 3:
                maxhealth = 10;
                shield = 0;
                maxshield = 7;
                spell = 0;
                maxspell = 11;
                shrooms = 0;
                maxshrooms = 11;
                shroompower = 5;
                gold = 0;
                maxgold = 50;
                opreference[0] = 4;
                opreference[1] = 5;
                opreference[2] = 1;
                opreference[3] = 2;
                opreference[4] = 3;
                for (int ii = 0; ii < 5; ii++)
                    preference[ii] = opreference[ii];
                preferenceodds = 45;
                largestodds = 45;
                smartodds = 45;
                dospell = 90;
                break;
            case 4:
                maxhealth = 11;
                shield = 0;
                maxshield = 7;
                spell = 0;
                maxspell = 12;
                shrooms = 0;
                maxshrooms = 12;
                shroompower = 5;
                gold = 0;
                maxgold = 50;
                opreference[0] = 2;
                opreference[1] = 4;
                opreference[2] = 1;
                opreference[3] = 5;
                opreference[4] = 3;
                for (int ii = 0; ii < 5; ii++)
                    preference[ii] = opreference[ii];
                preferenceodds = 50;
                largestodds = 50;
                smartodds = 50;
                dospell = 70;
                break;
            default:
                break;
        }

        // increase enemy difficulty in later levels
        float tup = var.getLevel()/9;
        int upg = (int)tup;
        // With upg capped at 1000, the factor (upg+100)/100 is at most 11.
        if (upg > 1000) // upper limit
            upg = 1000;
        maxhealth = maxhealth * (upg+100)/100;
        maxshield = maxshield * (upg+100)/100;
        shroompower = shroompower * (upg+100)/100;
        maxgold = maxgold * (upg+100)/100;

        health = maxhealth;
        // The battle tutorial fixes starting health at 8, and level 0 then cuts health to 80
        // percent, truncated: 8 becomes 6, and a profile health of 9 becomes 7.
        if (var.battletutorial)
            health = 8;
        uhealth = true;
        if (var.getLevel() == 0)
            health = (int)(health * 0.8f);
        // Raise AI odds with the level
        preferenceodds = (int)((preferenceodds * (100+(var.getLevel()*2.5f)))/100);
        if (preferenceodds > 95)
            preferenceodds = 95;
        largestodds = (int)((largestodds * (100+(var.getLevel()*2.5f)))/100);
        if (largestodds > 95)
            largestodds = 95;
        // Integer scaling of 2 percent per level, capped at 97: smartodds 30 at level 10 gives
        // 30*120/100 = 36.
        smartodds = smartodds * (var.getLevel()*2+100)/100;
        if (smartodds > 97)
            smartodds = 97;
        dospell = dospell * (var.getLevel()*2+100)/100;
        if (dospell > 97)
            dospell = 97;
    }

    public void changeRace(int change) {
        // A nonzero change is added to race and clamped to 0..maxrace.
        if (change != 0) {
            race = race + change;
            if (race > maxrace) {
                race = maxrace;
            }
            if (race < 0)
                race = 0;
            urace = true;
        }
    }

    public void changeHealth(int change) {
        // Healing raises health up to maxhealth. Damage reaches health only while shield is 0;
        // otherwise the whole hit lands on the shield and any excess is dropped, so shield 3 and
        // change -5 leave shield 0 and health unchanged.
        if (change != 0) {
            if (change > 0)
                health = health + change;
            else { // damage
                if (shield == 0)
                    health = health + change;
                else
                    shield = shield + change;
            }
            if (shield < 0)
                shield = 0;
            if (health < 0)
                health = 0;
            if (health > maxhealth)
                health = maxhealth;
            uhealth = true;
        }
    }
    public void changeGold(int change) {
        if (change != 0) {
            // Gold is capped above at maxgold.
            gold = gold + change;
            if (gold > maxgold)
                gold = maxgold;
            ugold = true;
        }
    }
    public void changeShrooms(int change) {
        // When shrooms is already full only negative changes pass; the result is capped at
        // maxshrooms.
        if (shrooms != maxshrooms || change < 0) {
            if (change != 0) {
                shrooms = shrooms + change;
                if (shrooms > maxshrooms)
                    shrooms = maxshrooms;
                ushroom = true;
            }
        }
    }
    public void changeTopColor(int change) {
        if (change != 0) {
            // Unlike changeShrooms, a full meter ignores every change, negative ones included;
            // otherwise the result is clamped to 0..maxtcolor.
            if (tcolor != maxtcolor) {
                tcolor = tcolor + change;
                if (tcolor > maxtcolor)
                    tcolor = maxtcolor;
                if (tcolor < 0)
                    tcolor = 0;
                utcolor = true;
            }
        }
    }
    public void changeBottomColor(int change) {
        if (change != 0) {
            // Same rules as changeTopColor, applied to bcolor and maxbcolor.
            if (bcolor != maxbcolor) {
                bcolor = bcolor + change;
                if (bcolor > maxbcolor)
                    bcolor = maxbcolor;
                if (bcolor < 0)
                    bcolor = 0;
                ubcolor = true;
            }
        }
    }
    public void changeSpell(int change) {
        // A full spell meter ignores every change; otherwise spell is capped at maxspell.
        if (spell != maxspell) {
            if (change != 0) {
                spell = spell + change;
                if (spell > maxspell) {
                    spell = maxspell;
                }
                uspell = true;
            }
        }
    }
    public void restorePreference(){
        // Undoes makePreference and makeLastPreference by copying the profile order back.
        for (int ii = 0; ii < 5; ii++)
            preference[ii] = opreference[ii];
    }
    public void makePreference(int mytop){
        // Moves mytop to the front by swapping it with the old first value: {2,1,4,5,3} with mytop
        // 5 becomes {5,1,4,2,3}. mytop is expected to be one of the five entries.
        if (preference[0] != mytop) {
            int oldval = preference[0];
            int pi;
            preference[0] = mytop;
            for (pi = 1; pi < 5; pi++) {
                if (preference[pi] == mytop)
                    break;
            }
            if (preference[pi] == mytop)
                preference[pi] = oldval;
        }
    }
    public void makeLastPreference(int mybottom){
        int pi,pj;
        // Rebuilds preference from opreference with mybottom moved last, dropping earlier
        // rearrangements. pj only advances past kept values, so the next value overwrites
        // mybottom's slot: opreference {2,1,4,5,3} with mybottom 4 gives {2,1,5,3,4}.
        pj = 0;
        for (pi = 0; pi < 5; pi++) {
            preference[pj] = opreference[pi];
            if (preference[pj] != mybottom)
                pj++;
        }
        preference[4] = mybottom;
    }

}
