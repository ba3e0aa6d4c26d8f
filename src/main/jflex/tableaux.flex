/*
 * Lexer of the Tableau engine syntax: logical expressions over diagram names,
 * e.g. "d1 and not (d2 or d3) => d4 <=> true". Generates rwd.tableaux.syntax.parser.Yylex,
 * the scanner of the CUP parser Yyparse (src/main/cup/tableaux.cup).
 */
package rwd.tableaux.syntax.parser;

import java_cup.runtime.Symbol;

import uk.ac.kent.cs.kmf.util.ILog;

%%

%public
%class Yylex
%cup
%unicode
%line
%column

%eofval{
  return symbol(sym.EOF);
%eofval}

%{
  /** Message logger */
  protected ILog log;

  public void setLog(ILog log) {
    this.log = log;
  }

  private Symbol symbol(int type) {
    return new Symbol(type, yyline + 1, yycolumn + 1);
  }

  private Symbol symbol(int type, Object value) {
    return new Symbol(type, yyline + 1, yycolumn + 1, value);
  }
%}

Name       = [:jletter:] [:jletterdigit:]*
WhiteSpace = [ \t\f\r\n]+

%%

"and"         { return symbol(sym.AND); }
"or"          { return symbol(sym.OR); }
"not"         { return symbol(sym.NOT); }
"true"        { return symbol(sym.TRUE); }
"false"       { return symbol(sym.FALSE); }
"=>"          { return symbol(sym.IMPLIES); }
"<=>"         { return symbol(sym.EQUIVALENT); }
"("           { return symbol(sym.LPAREN); }
")"           { return symbol(sym.RPAREN); }
{Name}        { return symbol(sym.NAME, yytext()); }
{WhiteSpace}  { /* skip */ }
[^]           { log.reportError("Illegal character '" + yytext() + "' at line " + (yyline + 1)
                  + ", column " + (yycolumn + 1)); }
